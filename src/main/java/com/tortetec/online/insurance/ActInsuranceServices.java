package com.tortetec.online.insurance;

import com.tortetec.online.ActWeb;

/**
 * 车险服务、SCM供应链通道（网页，extras "title"、"url"）
 */
public class ActInsuranceServices extends ActWeb {
}
