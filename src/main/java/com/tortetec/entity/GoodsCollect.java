package com.tortetec.entity;

public class GoodsCollect implements java.io.Serializable {
}
