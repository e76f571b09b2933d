/*
 * Carries the outcome of one device command; code starts at 0, which both SUCCESS and isSuccess
 * treat as success, so a result that is never written counts as success.
 */
package com;

public class CommandResult
{
    public static final int SUCCESS = 0;

    public int code;
    public byte status;
    public byte subStatus;

    public CommandResult()
    {
            this.code = 0;
    }

    public void setCode(int val)
    {
            this.code = val;
    }

    public int getCode()
    {
            return this.code;
    }

    public boolean isSuccess()
    {
            return code == 0;
    }
}
