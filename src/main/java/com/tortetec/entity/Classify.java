package com.tortetec.entity;

import java.io.Serializable;

/**
 * 地区选择列表的一行（暂无字段）
 */
public class Classify implements Serializable {
}
