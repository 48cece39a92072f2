package com.tortetec.entity;

public class Adv implements java.io.Serializable {
}
