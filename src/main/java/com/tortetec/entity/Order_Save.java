package com.tortetec.entity;

public class Order_Save implements java.io.Serializable {
}
