package com.tortetec.online;

/**
 * 京东、淘宝代购（网页，extras "title"、"url"；代购逻辑在 ActWeb）
 */
public class ActWebDG extends ActWeb {
}
