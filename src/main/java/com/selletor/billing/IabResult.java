/*
 * Holds an immutable response code and message. Success means the code is exactly 0, and any other
 * code, negative ones included, is a failure. toString shows both the message and the code in log
 * lines.
 */
package com.selletor.billing;

/**
 * The outcome of a billing operation: a response code, 0 for success, and its message.
 */
public class IabResult
{
    private final int response;
    private final String message;

    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
