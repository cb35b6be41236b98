/*
 * Assembles an ExtractorStrategyResolver that chooses how each archive entry is extracted
 * according to its file extension. On each call, build registers in a fresh collection a
 * plain-file strategy for five extensions, a template strategy and a gzip strategy for css. The
 * injected strategy factory creates all of these strategies, and every one shares the same
 * ArchivedEntryWriter. The resolver factory then wraps that collection.
 */
package com.syrivel.atouch.infrastructure.android.update;

import com.syrivel.android.common.archive.ArchivedEntryWriter;
import com.syrivel.android.common.archive.ExtractorStrategy;
import com.syrivel.android.common.archive.ExtractorStrategyResolver;
import com.syrivel.android.common.archive.condition.ExtractorStrategySelectionCondition;
import com.syrivel.android.common.archive.condition.ExtractorStrategySelectionConditionFactory;
import com.syrivel.android.common.archive.resolver.ExtractorStrategyIdentifierCollection;
import com.syrivel.android.common.archive.resolver.ExtractorStrategyResolverFactory;

public class AppDriverExtractorStrategyBuilder {

    private final AppDriverElementExtractionStrategyFactory strategyFactory;
    private final ArchivedEntryWriter writer;
    /**
     * Created here rather than injected; it only produces the extension-match conditions.
     */
    private ExtractorStrategySelectionConditionFactory strategySelectionConditionFactory = new ExtractorStrategySelectionConditionFactory();

    public AppDriverExtractorStrategyBuilder(AppDriverElementExtractionStrategyFactory strategyFactory, ArchivedEntryWriter writer) {
        this.strategyFactory = strategyFactory;
        this.writer = writer;
    }

    /**
     * destinationPath is the target for every strategy; the launcher icon and template destination
     * paths are used only by the template strategy.
     */
    public ExtractorStrategyResolver build(String destinationPath, String launcherIconMDPIPath, String templateDestinationPath) {
        ExtractorStrategyIdentifierCollection collection = new ExtractorStrategyIdentifierCollection();

        // Each call asks the factory for a separate simple-file strategy, all pointing at the same
        // destinationPath.
        registerExtensionExtractorStrategy(collection, destinationPath, "page");
        registerExtensionExtractorStrategy(collection, destinationPath, "tutorial");
        registerExtensionExtractorStrategy(collection, destinationPath, "menu");
        registerExtensionExtractorStrategy(collection, destinationPath, "counters");
        registerExtensionExtractorStrategy(collection, destinationPath, "actionMenu");
        registerTemplateExtractorStrategy(collection, destinationPath, launcherIconMDPIPath, templateDestinationPath);
        registerCSSExtractorStrategy(collection, destinationPath);

        // The collection is local to this call, so repeated builds never share registrations.
        return new ExtractorStrategyResolverFactory().newResolver(collection);
    }

    private void registerExtensionExtractorStrategy(ExtractorStrategyIdentifierCollection collection, String strategyDestinationPath, String extension) {
        // The extension string is passed exactly as given, so "actionMenu" keeps its mixed case.
        ExtractorStrategySelectionCondition pageCondition = strategySelectionConditionFactory.newFileExtensionMatchCondition(extension);
        ExtractorStrategy pageExtractorStrategy = strategyFactory.newSimpleFileExtractorStrategy(strategyDestinationPath, writer);
        collection.registerExtractorStrategy(pageCondition, pageExtractorStrategy);
    }

    private void registerTemplateExtractorStrategy(ExtractorStrategyIdentifierCollection collection, String strategyDestinationPath, String launcherIconPath, String templateDestinationPath) {
        ExtractorStrategySelectionCondition templateCondition = strategySelectionConditionFactory.newFileExtensionMatchCondition("template");
        // Only this strategy receives the icon and template paths, alongside the common
        // destination and writer.
        ExtractorStrategy templateExtractorStrategy = strategyFactory.newTemplateExtractorStrategy(strategyDestinationPath, launcherIconPath, templateDestinationPath, writer);
        collection.registerExtractorStrategy(templateCondition, templateExtractorStrategy);
    }

    private void registerCSSExtractorStrategy(ExtractorStrategyIdentifierCollection collection, String strategyDestinationPath) {
        ExtractorStrategySelectionCondition cssCondition = strategySelectionConditionFactory.newFileExtensionMatchCondition("css");
        // CSS entries go through the gzip strategy instead of the simple-file one.
        ExtractorStrategy cssExtractorStrategy = strategyFactory.newGZipFileExtractorStrategy(strategyDestinationPath, writer);
        collection.registerExtractorStrategy(cssCondition, cssExtractorStrategy);
    }

}
