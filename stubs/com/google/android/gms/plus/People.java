// Stand-in for Google Play services' People API (com.google.android.gms.plus); Plus.PeopleApi answers
// it from the local Google account (stubs/social-accounts.json).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
	Person getCurrentPerson(GoogleApiClient client);

	PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

	interface LoadPeopleResult {
		Status getStatus();

		PersonBuffer getPersonBuffer();
	}
}
