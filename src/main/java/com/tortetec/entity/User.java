package com.tortetec.entity;

public class User implements java.io.Serializable {
}
