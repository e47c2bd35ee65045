/*
 * Holds the vote result that LogicAct.voteMedia sends to its Handler with code 1008: remaining
 * tickets, total tickets and the voted media's ticket total.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * 
 * 
 * 类描述 :投票结果实体
 * 
 */
public class ActVoteResult implements Serializable {
	/**
	 * The explicit serialVersionUID keeps previously serialized instances readable as long as it
	 * stays the same.
	 */
	private static final long serialVersionUID = 795945904094235677L;
	/**
	 * All three counts are strings kept as received, so callers must parse them before doing
	 * arithmetic.
	 */
	private String restTickets;
	private String totalTickets;
	private String mediaTotalTickets;

	public String getRestTickets() {
		return restTickets;
	}

	public void setRestTickets(String restTickets) {
		this.restTickets = restTickets;
	}

	public String getTotalTickets() {
		return totalTickets;
	}

	public void setTotalTickets(String totalTickets) {
		this.totalTickets = totalTickets;
	}

	public String getMediaTotalTickets() {
		return mediaTotalTickets;
	}

	public void setMediaTotalTickets(String mediaTotalTickets) {
		this.mediaTotalTickets = mediaTotalTickets;
	}

	@Override
	public String toString() {
		return "ActVoteResult [restTickets=" + restTickets + ", totalTickets=" + totalTickets + ", mediaTotalTickets="
				+ mediaTotalTickets + "]";
	}

}
