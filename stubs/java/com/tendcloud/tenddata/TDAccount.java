package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's account description: only the account types.
 */
public class TDAccount {
    public enum AccountType {
        ANONYMOUS,
        REGISTERED,
        QQ,
        WEIXIN
    }
}
