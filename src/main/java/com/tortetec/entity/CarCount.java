package com.tortetec.entity;

public class CarCount implements java.io.Serializable {
}
