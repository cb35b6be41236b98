/*
 * Turns a mailto-style string, an address with an optional query after it, into a send-to intent
 * that opens a mail composer. The text before the first '?' becomes the recipient, and the text
 * after it is parsed into parameters, of which only subject and body are read. Each value is
 * URL-decoded as UTF-8 before the intent is built. The Bundle overload ignores its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

class OpenMail implements SmartAction {

    private final String email;


    public OpenMail(final String pEmail) {

        email = pEmail;
    }


    @Override
    public void execute(final Context context) {

        // Only the first '?' splits the string; for example "a%40b.com?subject=Hi" gives the
        // address "a%40b.com" and the parameter string "subject=Hi".
        final int separatorIndex = email.indexOf("?");

        String emailParametersString = "";
        String email_value = "";

        // With no '?', the whole string is the address and the parameter string stays empty.
        if (separatorIndex != -1) {
            emailParametersString = email.substring(separatorIndex + 1);
            email_value = email.substring(0, separatorIndex);
        } else {
            email_value = email;
        }

        // Called with an empty string when the input has no query part.
        final Map<String, String> valueByParameter =
                SmartActionURLParser.parseParameters(emailParametersString);

        String subject_value;
        String body_value;

        try {
            // URLDecoder turns "%40" into '@' and '+' into a space, so a literal '+' in the
            // address becomes a space.
            email_value =
                    URLDecoder.decode(
                            StringUtils.replaceNullWithEmptyString(email_value),
                            "UTF8");
            subject_value = URLDecoder.decode(
                    StringUtils.replaceNullWithEmptyString(
                            valueByParameter.get("subject")),
                    "UTF8");
            body_value = URLDecoder.decode(
                    StringUtils.replaceNullWithEmptyString(
                            valueByParameter.get("body")),
                    "UTF8");
            // ACTION_SENDTO with a bare mailto: URI targets mail apps, and the address goes in
            // EXTRA_EMAIL as a one-element array. FLAG_ACTIVITY_NEW_TASK lets this start from a
            // context that is not an activity.
            context
                    .startActivity(new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:")).
                            putExtra(Intent.EXTRA_EMAIL,
                                    new String[]{email_value}).
                            putExtra(Intent.EXTRA_SUBJECT, subject_value).
                            putExtra(Intent.EXTRA_TEXT, body_value).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // An encoding or decoding failure is caught, and in that case no mail screen opens.
            Log.d(getClass().getSimpleName(), e.getMessage());
        }

    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        execute(context);
    }

}
