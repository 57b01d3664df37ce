package com.daltedex.smartdialer.retrofit.model;

/**
 * The policy check's result: is_change 1 when the user has not yet read the current policy
 * version. Posted back as it came once the user confirms having read it.
 */
public class UpdatePolicyBean {
    public Integer is_change;
    public String version;
}
