package com.tortetec.entity;

public class OrderSubTo implements java.io.Serializable {
}
