// Stand-in for Google Play services' Api: a token naming a service for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
