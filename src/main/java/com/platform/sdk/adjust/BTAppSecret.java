/*
 * Plain mutable holder for an id and four long values. It has a getter and setter for each value
 * and no checks, and every field stays 0 until set.
 */
package com.platform.sdk.adjust;

public class BTAppSecret {

	private long id;
	private long info1;
	private long info2;
	private long info3;
	private long info4;

	public long getId() {
		return this.id;
	}
	public long getInfo1() {
		return this.info1;
	}
	public long getInfo2() {
		return this.info2;
	}
	public long getInfo3() {
		return this.info3;
	}
	public long getInfo4() {
		return this.info4;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setInfo1(long info1) {
		this.info1 = info1;
	}
	public void setInfo2(long info2) {
		this.info2 = info2;
	}
	public void setInfo3(long info3) {
		this.info3 = info3;
	}
	public void setInfo4(long info4) {
		this.info4 = info4;
	}
}
