/*
 * Picks how a scanned QR code is handled, using pluggable resolvers supplied by
 * PluginAbstractFactory. getQrCodeStrategies must run first: it builds the default resolver and
 * the resolver list that handleQrCode relies on. handleQrCode takes the first resolver that
 * accepts the code, or else the default. It then checks connectivity and login before resolving
 * the code into a QRCodeState.
 */
package com.syrivel.android.gui.qrcode;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.log.AndroidClientLogger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.List;

public class QRCodeResponseHandler {

	public static final String VALID_RESPONSES = "com.syrivel.qr.valid_responses";
	private static final String QR_CODE_SCANNER_FROM = "QRCodeScanner";

	private List<QrCodeResponseResolver> responseResolversStrategyList;
	private QrCodeResponseResolver defaultResponse;

	/**
	 * If loading the plugin factories throws, the error is logged and the resolvers added so far
	 * are kept, with the default still in place as fallback.
	 */
	public void getQrCodeStrategies(Context context) {
		defaultResponse = PluginAbstractFactory.newQrCodeResponseResolverFactory().createQrCodeResponseStrategy(context);
		responseResolversStrategyList = new ArrayList<>();
		try {
			for (QrCodeResponseResolverFactory resolverFactory : PluginAbstractFactory.loadQrCodeResponseResolverFactory()) {
				responseResolversStrategyList.add(resolverFactory.createQrCodeResponseStrategy(context));
			}
		}
		catch (Exception e) {
			new AndroidClientLogger(QRCodeResponseHandler.class).error("Error while loading QR Code response handler.", e);
		}
	}

	public QRCodeState handleQrCode(Context context, String qrCode) {
		QRCodeState qrCodeState;
		QrCodeResponseResolver strategy = locatingMatchingStrategy(qrCode);
		// Connectivity is checked before login, so an offline scan needing both only shows the
		// toast and returns the ready state.
		if (strategy.requiresConnectivity() && NetworkHelper.isNetworkNotAvailable(context)){
			Toast.makeText(context, context.getString(R.string.featureNeedConnectivity), Toast.LENGTH_LONG).show();
			qrCodeState = QRCodeState.STATE_READY;
		}
		else {
			LoginProvider provider = LoginService.createProvider(context);
			// When login is required and the user is not logged in, login starts with no listener
			// and the returned waiting state keeps the scanned code; no statistic is sent and the
			// code is not resolved on this call.
			if (strategy.requiresAuthentication() && !provider.isLogged()) {
				provider.login(LoginListener.NULL);
				qrCodeState = new QRCodeState(QRCodeState.State.WAITING_LOGGING, qrCode);
			} else {
				StatisticSender.send(context, EventStatType.DO_QR_SCAN, QR_CODE_SCANNER_FROM, qrCode);
				qrCodeState = strategy.resolve(qrCode);
			}
		}
		return qrCodeState;
	}

	/**
	 * The first resolver in load order whose conditions match the code wins, even if later ones
	 * also match.
	 */
	private QrCodeResponseResolver locatingMatchingStrategy(String qrCode) {
		QrCodeResponseResolver resolverStrategy = defaultResponse;
		for (QrCodeResponseResolver responseResolver : responseResolversStrategyList) {
			if (responseResolver.validatesConditions(qrCode)) {
				resolverStrategy = responseResolver;
				break;
			}
		}
		return resolverStrategy;
	}
}
