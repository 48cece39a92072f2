package com.tortetec.entity;

public class EvaluateStore implements java.io.Serializable {
}
