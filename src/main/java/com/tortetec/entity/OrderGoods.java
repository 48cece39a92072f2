package com.tortetec.entity;

public class OrderGoods implements java.io.Serializable {
}
