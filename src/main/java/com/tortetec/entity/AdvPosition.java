package com.tortetec.entity;

public class AdvPosition implements java.io.Serializable {
}
