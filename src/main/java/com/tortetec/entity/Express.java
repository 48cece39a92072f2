package com.tortetec.entity;

public class Express implements java.io.Serializable {
}
