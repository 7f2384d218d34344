/*
 * Carries a client id, licence type, point total and in-app messages returned for a client.
 */
package com.qualazo.cocktailmaster.domains;

import java.util.ArrayList;

public class ClientInfoResponce {
	public String clientId;
	public String licenceType;
	public int points;

	public ArrayList<InAppMessage> inAppMessages;

}
