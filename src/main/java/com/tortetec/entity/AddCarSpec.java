package com.tortetec.entity;

public class AddCarSpec implements java.io.Serializable {
}
