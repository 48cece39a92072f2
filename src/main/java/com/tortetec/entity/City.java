package com.tortetec.entity;

public class City implements java.io.Serializable {
}
