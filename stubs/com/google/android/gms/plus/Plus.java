// Stand-in for Google Play services' Plus (com.google.android.gms.plus). Google+ can't be reached, so
// the current person, the people they see and the account name come from the local Google account
// of stubs/social-accounts.json (see standin.LocalAccounts), once the client is connected.
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.LocalAccounts;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new LocalPeople();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? LocalAccounts.get("google").optString("email") : null;
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			LocalAccounts.setGoogleSignedIn(client.getContext(), false);
		}
	}

	private static final class LocalPeople implements People {
		@Override
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new LocalPerson(LocalAccounts.get("google")) : null;
		}

		/**
		 * The pageToken is ignored in this stub, so each load hands back the local account's whole
		 * people list at once. Google's People API instead returns people a page at a time and
		 * uses the token to fetch the next page.
		 */
		@Override
		public PendingResult<LoadPeopleResult> loadVisible(final GoogleApiClient client, String pageToken) {
			final boolean connected = client.isConnected();
			final List<Person> people = new ArrayList<Person>();
			JSONArray list = connected ? LocalAccounts.get("google").optJSONArray("people") : null;
			for (int i = 0; list != null && i < list.length(); i++) {
				people.add(new LocalPerson(list.optJSONObject(i)));
			}
			final LoadPeopleResult result = new LoadPeopleResult() {
				private final PersonBuffer buffer = new PersonBuffer(people);

				@Override
				public Status getStatus() {
					return new Status(connected ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
				}

				@Override
				public PersonBuffer getPersonBuffer() {
					return buffer;
				}
			};
			return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
		}
	}

	private static final class LocalPerson implements Person {
		private final JSONObject json;

		LocalPerson(JSONObject json) {
			this.json = json;
		}

		@Override
		public String getId() {
			return json.optString("id");
		}

		@Override
		public String getDisplayName() {
			return json.optString("displayName");
		}

		@Override
		public String getUrl() {
			return json.optString("url");
		}

		@Override
		public Image getImage() {
			return () -> json.optString("image");
		}
	}
}
