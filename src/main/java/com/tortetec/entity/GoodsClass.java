package com.tortetec.entity;

public class GoodsClass implements java.io.Serializable {
}
