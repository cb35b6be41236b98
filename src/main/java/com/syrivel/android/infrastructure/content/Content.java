/*
 * Holds one content entry read from XML by the Simple XML framework: a required type and id,
 * optional key/value properties, an optional template file attribute, and an image source given
 * either as nested SQL data or as a plain image string under imageSource. After the framework
 * fills the fields it calls validate. That call rejects a missing type or id, any type other than
 * image or xslt, and image content with no source. The type predicates below rely on that check
 * having passed.
 */
package com.syrivel.android.infrastructure.content;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.domain.Constants;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Validate;

/**
 * strict = false lets the XML carry elements and attributes that have no matching field without
 * failing the read.
 */
@Root(name = "content", strict = false)
public class Content {

    private static final String CONTENT_TYPE_IMAGE = "image";
    private static final String CONTENT_TYPE_XSLT = "xslt";

    private static final String ATTR_TYPE = "type";
    private static final String ATTR_ID = "id";
    @Attribute(name = ATTR_TYPE, required = true)
    private String contentType;

    @Attribute(name = ATTR_ID, required = true)
    private String contentId;

    /**
     * Each inline property child with a key attribute becomes one map entry; the field has no
     * initializer, so it stays null when no entries are read, which getProperty handles.
     */
    @ElementMap(entry = "property", key = "key", attribute = true, inline = true, required = false)
    private Map<String, String> contentProperties;

    @Attribute(name = "file", required = false)
    @Path(value = "template")
    private String template;

    /**
     * Both sources sit under the same imageSource element; either, both or neither may be present,
     * and validateImageContent only demands at least one for image content.
     */
    @Element(name = "sql", required = false)
    @Path(value = "imageSource")
    private SqlData remoteImageSource;

    @Element(name = "image", required = false)
    @Path(value = "imageSource")
    private String localImageSource;


    @Validate
    public void validate() {
        validateContentType();
    }

    public void commit() {

    }

    /**
     * Type matching here is exact and case-sensitive: "image" needs a source, "xslt" needs nothing
     * more, and anything else, such as "Image", fails the read.
     */
    private void validateContentType() {
        if (StringUtils.isNullOrEmpty(contentType)) {
            throw new DeserializationException("contentType");
        }
        if (StringUtils.isNullOrEmpty(contentId)) {
            throw new DeserializationException("contentId");
        }
        if (contentType.equals(CONTENT_TYPE_IMAGE)) {
            validateImageContent();
        }
        else if (!contentType.equals(CONTENT_TYPE_XSLT)) {
            throw new DeserializationException("Invalid content type:" + contentType);
        }
    }

    private void validateImageContent() {
        if (remoteImageSource == null && localImageSource == null) {
            throw new DeserializationException("No image source defined for content " + contentId);
        }
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public SqlData getRemoteImageSource() {
        return remoteImageSource;
    }

    public void setRemoteImageSource(SqlData remoteImageSource) {
        this.remoteImageSource = remoteImageSource;
    }

    public String getLocalImageSource() {
        return localImageSource;
    }

    public void setLocalImageSrc(String localImageSrc) {
        this.localImageSource = localImageSrc;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getContentProperties() {
        return contentProperties;
    }

    public void setContentProperties(Map<String, String> contentProperties) {
        this.contentProperties = contentProperties;
    }

    /**
     * These call methods on contentType directly, so they need a non-null type, which validate
     * guarantees for deserialized instances.
     */
    public boolean isContentTypeImage() {
        return contentType.equalsIgnoreCase(CONTENT_TYPE_IMAGE);
    }

    public boolean isContentTypeXslt() {
        return contentType.equalsIgnoreCase(CONTENT_TYPE_XSLT);
    }

    public boolean isImageSourceRemote() {
        return remoteImageSource != null;
    }

    public boolean isImageSourceLocal() {
        return localImageSource != null;
    }

    /**
     * Returns null for an unknown key when properties were read, but the Constants.EMPTY_STRING
     * value when no property map exists at all.
     */
    public String getProperty(String key) {
        return contentProperties != null ? contentProperties.get(key) : Constants.EMPTY_STRING;
    }

}
