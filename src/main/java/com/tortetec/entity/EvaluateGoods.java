package com.tortetec.entity;

public class EvaluateGoods implements java.io.Serializable {
}
