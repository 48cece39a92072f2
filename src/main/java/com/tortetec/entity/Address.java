package com.tortetec.entity;

public class Address implements java.io.Serializable {
}
