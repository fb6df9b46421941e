package com.evtario.syncedtool.api2;

import java.io.IOException;

/**
 * Superclass of all exceptions for errors associated with the SyncedTool API.
 */
public class SyncedToolAPIException extends IOException {
    /**
     * Extends IOException so code that handles network I/O failures also catches API errors.
     */
    public SyncedToolAPIException() {
    }

    public SyncedToolAPIException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The cause is attached through initCause, which may be called only once per exception.
     */
    public SyncedToolAPIException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    /**
     * Prints the message followed by the cause, without the class name that Throwable's toString
     * would add.
     */
    @Override
    public String toString() {
        if (getCause() != null) {
            return getLocalizedMessage() + ": " + getCause();
        }
        return getLocalizedMessage();
    }

    /**
     * Error handling for unauthorized request.
     */
    public static class UnauthorizedException extends SyncedToolAPIException {
        public UnauthorizedException() {
        }

        public UnauthorizedException(String detailMessage) {
            super(detailMessage);
        }

        public UnauthorizedException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Error handling for unauthorized auth_code request.
     */
    public static class InvalidAuthCodeException extends SyncedToolAPIException.AuthCodeException {
        /**
         * Extends AuthCodeException, so a handler for that type also catches invalid and missing
         * auth codes and can read the two-step mode.
         */
        public InvalidAuthCodeException(String mTwoStepMode) {
            super(mTwoStepMode);
        }

        public InvalidAuthCodeException(String mTwoStepMode, String detailMessage) {
            super(mTwoStepMode, detailMessage);
        }

        public InvalidAuthCodeException(String mTwoStepMode, String detailMessage, Throwable throwable) {
            super(mTwoStepMode, detailMessage, throwable);
        }
    }

    /**
     * Error handling for a required two-step setup.
     */
    public static class TwoStepSetupException extends SyncedToolAPIException {
    }

    /**
     * Error handling for auth_code requests, carrying the two-step mode.
     */
    public static class AuthCodeException extends SyncedToolAPIException {

        /**
         * The two-step mode is kept as given and may be null.
         */
        private String mTwoStepMode;

        /**
         * Has no message, so getMessage returns null.
         */
        public AuthCodeException(String mTwoStepMode) {
            this.mTwoStepMode = mTwoStepMode;
        }

        public AuthCodeException(String mTwoStepMode, String detailMessage) {
            super(detailMessage);
            this.mTwoStepMode = mTwoStepMode;
        }

        public AuthCodeException(String mTwoStepMode, String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            this.mTwoStepMode = mTwoStepMode;
        }

        public String getTwoStepMode() {
            return mTwoStepMode;
        }
    }

    /**
     * Error handling for missing auth_code request.
     */
    public static class MissingAuthCodeException extends SyncedToolAPIException.AuthCodeException {
        /**
         * Same shape as InvalidAuthCodeException; only the type tells a missing code from a
         * rejected one.
         */
        public MissingAuthCodeException(String mTwoStepMode) {
            super(mTwoStepMode);
        }

        public MissingAuthCodeException(String mTwoStepMode, String detailMessage) {
            super(mTwoStepMode, detailMessage);
        }

        public MissingAuthCodeException(String mTwoStepMode, String detailMessage, Throwable throwable) {
            super(mTwoStepMode, detailMessage, throwable);
        }
    }

    /**
     * Error handling for request to a missing resource.
     */
    public static class NotFoundException extends SyncedToolAPIException {
        public NotFoundException() {
        }

        public NotFoundException(String detailMessage) {
            super(detailMessage);
        }

        public NotFoundException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Error handling for an invalid request.
     */
    public static class InvalidRequestException extends SyncedToolAPIException {
        public InvalidRequestException() {
        }

        public InvalidRequestException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidRequestException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Exception for a locked account.
     */
    public static class AccountLockedException extends SyncedToolAPIException {
        /**
         * Takes no cause, so the originating error cannot be chained.
         */
        public AccountLockedException() {
        }

        public AccountLockedException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Exception for requests that fail a permissions check.
     */
    public static class PermissionFailureException extends SyncedToolAPIException {
        public PermissionFailureException() {
        }

        public PermissionFailureException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Exception for a requested name that is invalid.
     */
    public static class InvalidNameException extends SyncedToolAPIException {
        public InvalidNameException() {
        }

        public InvalidNameException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Exception for name that is too long.
     */
    public static class NameTooLongException extends SyncedToolAPIException {
        public NameTooLongException() {
        }

        public NameTooLongException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Exception for a requested name that is already in use.
     */
    public static class NameExistsException extends SyncedToolAPIException {
        public NameExistsException() {
        }

        public NameExistsException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Exception for a locked file or folder request.
     */
    public static class LockedException extends SyncedToolAPIException {
    }

    /**
     * Blocks copying or moving folders into one of their children.
     */
    public static class ChildOfSelfException extends SyncedToolAPIException {
    }

    /**
     * Exception for a request that is blocked by a missing file.
     */
    public static class MissingFileException extends SyncedToolAPIException {
    }

    /**
     * Exception for a blocked operation due to a policy setting.
     */
    public static class PolicyException extends SyncedToolAPIException {
    }

    /**
     * Exception for a file upload that is blocked by a file extension policy.
     */
    public static class InvalidExtensionException extends SyncedToolAPIException {
    }

    /**
     * Exception for a request made while the service is in maintenance mode.
     */
    public static class MaintenanceModeException extends SyncedToolAPIException {
    }
}
