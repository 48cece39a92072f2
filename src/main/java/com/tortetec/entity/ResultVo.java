package com.tortetec.entity;

import java.util.List;

public class ResultVo<T> {
}
