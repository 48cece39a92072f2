package com.tortetec.entity;

public class Coupon implements java.io.Serializable {
}
