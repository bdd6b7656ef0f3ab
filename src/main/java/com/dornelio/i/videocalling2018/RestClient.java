/*
 * Makes one HTTP request per execute call. It opens a connection to the stored URL, copies the
 * whole body into memory in 4 KB chunks and decodes it as UTF-8. The text is kept for getResponse,
 * which stays null until a call succeeds.
 */
package com.dornelio.i.videocalling2018;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL over HTTP. execute(0) sends a GET; the body is then read from getResponse().
 */
public class RestClient
{
    private String url;
    private String response;

    public RestClient(String url)
    {
        this.url = url;
    }

    public void execute(int method) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // Both timeouts are 10 seconds; a connect or a read stall longer than that throws out of
        // execute.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try
        {
            // getInputStream throws for HTTP error statuses such as 404, so execute throws and
            // response keeps its previous value.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            response = out.toString("UTF-8");
        }
        finally
        {
            // Runs whether reading succeeded or threw, so the connection is always released.
            connection.disconnect();
        }
    }

    public String getResponse()
    {
        return response;
    }
}
