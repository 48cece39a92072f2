package com.tortetec.entity;

public class Order implements java.io.Serializable {
}
