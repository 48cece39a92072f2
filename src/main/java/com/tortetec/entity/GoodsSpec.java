package com.tortetec.entity;

public class GoodsSpec implements java.io.Serializable {
}
