/*
 * Unchecked exception with no fields; throwing methods need not declare it.
 */
package app.error;

public class CardException extends RuntimeException
{
}
