/*
 * Contract for two string-to-string hash functions: md5 and sha256.
 */
package com.fenvevan.flowsdk.api;

public interface IHash {
    public String md5(String value);

    public String sha256(String value);
}
