/*
 * Builds an Android chooser intent that shares plain text described by an XML share node. The
 * share node's SHAREACTIONS child is searched for the first shareAction whose protocol is email
 * and which has the attribute its type requires. That action fills a MessageToShare, either
 * straight from its message attribute or by rendering a named template over XML data taken from
 * the shared contents file. When no action qualifies or the template is not declared, an empty
 * message is shared, so a chooser intent is still returned instead of null.
 */
package com.syrivel.smartaction.command.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.smartaction.R;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class ShareIntentBuilder
{
    /**
     * Expects the share node to hold a SHAREACTIONS child; that child becomes the root searched
     * for shareAction elements.
     */
    @Deprecated
    public static Intent buildByShareNode(Context context, XMLNode shareNode)
    {
        XMLNode shareActionsNode = shareNode.getUniqueChildNodesByTag("SHAREACTIONS");
        return buildShareByMailIntent(context, shareActionsNode);
    }

    /**
     * shareAction have 2 mandatory attributes:
     * - protocol: email
     * - type: message or template
     * if type is message: a message attribute is used as the message
     * if type is template: a template attribute names the template to render (xxx.template file)
     * <p/>
     * the first valid action will be shared.
     *
     * @return a chooser intent sharing the text built from the SHARE nodes.
     */
    private static Intent buildShareByMailIntent(Context context, XMLNode shareRootNode)
    {
        // The order of this list decides which action is shared, because only the first valid one
        // is taken.
        List<XMLNode> shareActionByMailNodes = shareRootNode.getChildNodesByTag("shareAction");
        XMLNode shareActionByMailNode = getShareActionByMailNode(shareActionByMailNodes);

        MessageToShare messageToShare = null;
        if (shareActionByMailNode != null && isMessageAction(shareActionByMailNode)) {
            Logger.getLogger().d("action is message");
            messageToShare = getMessageToShare(shareActionByMailNode);

        } else if (shareActionByMailNode != null && isTemplateAction(shareActionByMailNode)) {

            String templateName = shareActionByMailNode.getAttribute(ShareActionAttribute.TEMPLATE.getName());
            // The template is rendered only if the shared contents file declares it. Otherwise the
            // error is logged and the empty fallback below is used.
            boolean isContentIncluded = DataToXmlSerializer.isContentIncluded(context, templateName);
            if (isContentIncluded) {
                messageToShare = getMessageToShareFromTemplate(context, shareRootNode, shareActionByMailNode, templateName);
            } else {
                Logger.getLogger().e(ShareIntentBuilder.class, templateName + " not in asset content.xml");
            }

        } else {
            // Reached when no action passed isAValidAction. It is also reached when the chosen
            // action passed validation with a type that is neither message nor template, for
            // example type link with a template attribute, which the validation's else branch
            // accepts.
            Logger.getLogger().e(ShareIntentBuilder.class, "share action is not valid");
        }

        // With this fallback the chooser opens with an empty title, an empty subject and an empty
        // body.
        if (messageToShare == null) {
            messageToShare = new MessageToShare("", "", "");
        }

        // The request carries the subject and the body text. createChooser wraps it so the user
        // picks the target app, with the label as the chooser title.
        Intent shareIntent = NavigationIntentFactory.buildTextShareRequest(messageToShare.getSubject(), messageToShare.getSpanned());
        return Intent.createChooser(shareIntent, messageToShare.getChooserMessage());
    }

    /**
     * Message path: the chooser title is the label of the action's parent node, and the subject
     * and body come from the action itself.
     */
    private static MessageToShare getMessageToShare(XMLNode shareActionByMailNode)
    {
        String chooserMessage = shareActionByMailNode.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareActionByMailNode.getAttribute(ShareActionAttribute.SUBJECT.getName());
        String spanned = shareActionByMailNode.getAttribute(ShareActionAttribute.MESSAGE.getName());

        return new MessageToShare(chooserMessage, subject, spanned);
    }

    /**
     * Template path: the chooser title is the label on the parent of the root passed in. The body
     * renders the localized release file named after the template plus ".template", filled with
     * XML data from the contents file.
     */
    private static MessageToShare getMessageToShareFromTemplate(Context context, XMLNode shareRootNode, XMLNode shareActionByMailNode, String templateName)
    {
        String chooserMessage = shareRootNode.getParent().getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareActionByMailNode.getAttribute(ShareActionAttribute.SUBJECT.getName());
        // No SQL selector is used, so the serializer receives null for it.
        String xmlData = getXmlDataFromContents(context, templateName, null);
        String template = FileUtils.readLocalizedReleaseFileContent(context, templateName + ".template");

        XMLTemplate xmlTemplate = new XMLTemplate(template, xmlData);
        String spanned = xmlTemplate.generateContent(context);
        // Html.fromHtml parses the rendered output as HTML, and toString keeps only the text, so
        // tags are dropped and entities decoded before sharing.
        spanned = Html.fromHtml(spanned).toString();
        return new MessageToShare(chooserMessage, subject, spanned);
    }

    /**
     * Checks only the type. A node reaching this call has already passed isAValidAction, which
     * required the template attribute for any non-message type.
     */
    private static boolean isTemplateAction(XMLNode shareActionByMailNode)
    {
        String shareActionType = shareActionByMailNode.getAttribute(ShareActionAttribute.TYPE.getName());
        return shareActionType.equals(ShareActionsType.TEMPLATE.getName());
    }

    private static boolean isMessageAction(XMLNode shareActionByMailNode)
    {
        String shareActionType = shareActionByMailNode.getAttribute(ShareActionAttribute.TYPE.getName());
        boolean isTypeIsMessage = shareActionType.equals(ShareActionsType.MESSAGE.getName());
        boolean hasMessageAttribute = shareActionByMailNode.hasAttribute(ShareActionAttribute.MESSAGE.getName());
        return isTypeIsMessage && hasMessageAttribute;
    }

    /**
     * Returns the first valid action in list order, or null when the list is empty or no action
     * qualifies.
     */
    private static XMLNode getShareActionByMailNode(List<XMLNode> shareActionByMailNodes)
    {
        for (XMLNode shareAction : shareActionByMailNodes) {
            if (isAValidAction(shareAction)) {
                return shareAction;
            }
        }
        return null;
    }

    /**
     * Valid means the protocol equals email and the node has the attribute its type needs: message
     * for type message, template for every other type. Example: protocol email, type template,
     * template set gives true. Protocol sms gives false even when all attributes are present, but
     * the attribute check and its error log still run.
     */
    private static boolean isAValidAction(XMLNode shareActionNode)
    {
        String sendByMail = "email";
        boolean isProtocolEmail = shareActionNode.getAttribute(ShareActionAttribute.PROTOCOL.getName()).equals(sendByMail);

        String shareActionType = shareActionNode.getAttribute(ShareActionAttribute.TYPE.getName());
        boolean hasValidAttributes;
        if (shareActionType.equals(ShareActionsType.MESSAGE.getName())) {
            hasValidAttributes = shareActionNode.hasAttribute(ShareActionAttribute.MESSAGE.getName());
            if (hasValidAttributes == false) {
                Logger.getLogger().e(ShareIntentBuilder.class, "shareAction is type message, it should have a message attribute");
            }

        } else {
            hasValidAttributes = shareActionNode.hasAttribute(ShareActionAttribute.TEMPLATE.getName());
            if (hasValidAttributes == false) {
                Logger.getLogger().e(ShareIntentBuilder.class, "shareAction is type template, it should have a template attribute");
            }
        }

        if ((hasValidAttributes) && (isProtocolEmail)) {
            Logger.getLogger().i(ShareIntentBuilder.class, "shareAction OK");
        }
        return isProtocolEmail && hasValidAttributes;
    }

    /**
     * Looks up the template's entry in the contents file named by the shared_content_file_name
     * resource and serializes that entry to XML. Returns null when the entry is empty, or when any
     * Throwable occurs, which is logged as a warning.
     */
    private static String getXmlDataFromContents(Context context, String templateName, String sqlSelector)
    {
        String data = null;
        try {
            //read contents file
            String fileNameIdKey = context.getString(R.string.shared_content_file_name);
            String contents = FileUtils.readReleaseFileContent(context, fileNameIdKey);

            //search for template name into contents.xml
            String content = DataToXmlSerializer.locateContent(templateName, contents);

            if (content.length() > 0) {
                long lStartTime = System.currentTimeMillis();
                Logger.getLogger().d("Xml data generation (XmlPullParser): " + templateName + " - " + (System.currentTimeMillis() - lStartTime));
                DataToXmlSerializer parser = new DataToXmlSerializer();

                //generate xml with the content node
                data = parser.serializeIntoXml(context, content, sqlSelector);
            }
        } catch (Throwable t) {
            Logger.getLogger().w(ShareIntentBuilder.class, "Unable to extract xml data from contents.xml", t);
        }

        return data;
    }

    /**
     * Attribute names read from shareAction nodes and, for label, from their ancestors.
     */
    private enum ShareActionAttribute
    {
        LABEL("label"),
        MESSAGE("message"),
        PROTOCOL("protocol"),
        SUBJECT("subject"),
        TEMPLATE("template"),
        TYPE("type");

        final String name;

        ShareActionAttribute(String name)
        {
            this.name = name;
        }

        String getName()
        {
            return name;
        }
    }

    /**
     * Accepted values of the type attribute.
     */
    private enum ShareActionsType
    {
        TEMPLATE("template"),
        MESSAGE("message");

        final String name;

        private ShareActionsType(String name)
        {
            this.name = name;
        }

        String getName()
        {
            return name;
        }
    }

    /**
     * Immutable holder for the chooser title, subject and body text of one share.
     */
    @Deprecated
    private static class MessageToShare
    {
        private final String chooserMessage;
        private final String subject;
        private final String spanned;

        private MessageToShare(String chooserMessage, String subject, String spanned)
        {
            this.chooserMessage = chooserMessage;
            this.subject = subject;
            this.spanned = spanned;
        }

        public String getChooserMessage()
        {
            return chooserMessage;
        }

        public String getSubject()
        {
            return subject;
        }

        public String getSpanned()
        {
            return spanned;
        }
    }
}
