package com.tortetec.entity;

public class AddShippingType implements java.io.Serializable {
}
