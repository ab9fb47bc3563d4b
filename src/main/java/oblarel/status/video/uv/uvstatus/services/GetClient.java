/*
 * MyClient returns null until some GetClient has been constructed. Later constructions keep the
 * first client, so every caller shares that same instance and whatever settings were made on it.
 */
package oblarel.status.video.uv.uvstatus.services;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Holds the one AsyncHttpClient that every request uses. Callers construct a GetClient first,
 * which creates the client once, then take it from MyClient().
 */
public class GetClient
{
    private static AsyncHttpClient client;

    public GetClient()
    {
        if (client == null)
        {
            client = new AsyncHttpClient();
        }
    }

    public static AsyncHttpClient MyClient()
    {
        return client;
    }
}
