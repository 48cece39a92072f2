package com.tortetec.entity;

public class AdvResult implements java.io.Serializable {
}
