package com.tortetec.entity;

public class CarCountVO implements java.io.Serializable {
}
