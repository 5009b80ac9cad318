/*
 * Three outcome codes with no attached data: SUCCESS, FILE_EXIST and ERROR.
 */
package media;

public enum ResultCode {
    SUCCESS,
    FILE_EXIST,
    ERROR;
}
