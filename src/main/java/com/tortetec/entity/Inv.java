package com.tortetec.entity;

public class Inv implements java.io.Serializable {
}
