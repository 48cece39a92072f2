package com.tortetec.entity;

public class Search implements java.io.Serializable {
}
