package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One quick reaction (an emoji expression) that one person put on a message. Two are equal when
 * expression and person match.
 */
public class MsgQuickExpr implements Serializable {

	private static final long serialVersionUID = 1L;

	public String expr;
	public String personId;

	public MsgQuickExpr() {
	}

	public MsgQuickExpr(String expr, String personId) {
		this.expr = expr;
		this.personId = personId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MsgQuickExpr)) {
			return false;
		}
		MsgQuickExpr other = (MsgQuickExpr) o;
		return TextUtils.equals(expr, other.expr) && TextUtils.equals(personId, other.personId);
	}

	@Override
	public int hashCode() {
		return (expr == null ? 0 : expr.hashCode()) * 31 + (personId == null ? 0 : personId.hashCode());
	}
}
