package com.tortetec.entity;

public class Brand implements java.io.Serializable {
}
