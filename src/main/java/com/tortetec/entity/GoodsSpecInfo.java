package com.tortetec.entity;

public class GoodsSpecInfo implements java.io.Serializable {
}
