/*
 * Fixes ResultVo's type parameter to User for member-detail responses.
 */
package com.tortetec.online;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;

/**
 * 会员详情的返回结果(memberapi/memberDetail), list 中是会员
 */
public class MemberVo extends ResultVo<User> {

    private static final long serialVersionUID = 1L;
}
