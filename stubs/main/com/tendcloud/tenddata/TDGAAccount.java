/*
 * Stand-in for the TalkingData game analytics SDK's account: each call is kept and logged.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType { ANONYMOUS, REGISTERED }

	public enum Gender { UNKNOWN, MALE, FEMALE }

	/**
	 * Unlike the SDK, no account data leaves the device; the id only goes into CALLS.
	 */
	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount", accountId);
		return new TDGAAccount();
	}

	public void setAccountName(String accountName) {
		TalkingDataGA.record("setAccountName", accountName);
	}

	public void setAccountType(AccountType type) {
		TalkingDataGA.record("setAccountType", type);
	}

	public void setLevel(int level) {
		TalkingDataGA.record("setLevel", level);
	}

	public void setAge(int age) {
		TalkingDataGA.record("setAge", age);
	}

	public void setGameServer(String gameServer) {
		TalkingDataGA.record("setGameServer", gameServer);
	}
}
