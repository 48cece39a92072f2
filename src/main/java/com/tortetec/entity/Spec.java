package com.tortetec.entity;

public class Spec implements java.io.Serializable {
}
