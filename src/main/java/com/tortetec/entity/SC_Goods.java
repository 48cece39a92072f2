package com.tortetec.entity;

public class SC_Goods implements java.io.Serializable {
}
