package com.tortetec.entity;

public class Classify implements java.io.Serializable {
}
