/*
 * Turns the path and query string of any GET request into model data for the single "index" view.
 * The servlet path goes to the path parser, and each resulting pair and each query parameter goes
 * through the value mapper. The mapped results are passed to the sanitizer, and its string output
 * becomes the model attributes. Path sections keep their order as a list of key/value maps, while
 * query parameters are gathered into one map.
 */
package com.ralnoro.dm.common.ui.controller;

import com.ralnoro.dm.common.spring.annotations.Log;
import com.ralnoro.dm.common.ui.deeplink.IDeepLinkPathParser;
import com.ralnoro.dm.common.ui.deeplink.IDeepLinkSanitizer;
import com.ralnoro.dm.common.ui.deeplink.IDeepLinkValueMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class DeepLinkController {
	@Autowired
	private IDeepLinkPathParser deepLinkPathParser;
	@Autowired
	private IDeepLinkValueMapper deepLinkValueMapper;
	@Autowired
	private IDeepLinkSanitizer deepLinkSanitizer;
	
	
	@Log
	private Logger logger;
	
	
	@RequestMapping(value = "/**", method = RequestMethod.GET)
	public String getDeepLinkSection(HttpServletRequest request, @RequestParam Map<String, String> params, Model model) {
		String pathVariables = request.getServletPath();
		List<Pair<String, Object>> pathKeyValueList = deepLinkPathParser.parsePath(pathVariables);
		List<Map<String, Object>> mappedKeyValueList = new ArrayList<Map<String, Object>>();
		
		// Apply the key/value mapper to all key/value pairs
		for (Pair<String, Object> kvPair : pathKeyValueList) {
			if (kvPair == null) continue;  // skip NULL key/value pairs
			// The mapper gets the whole request URI, the full unmapped pair list and the raw
			// parameters as context; a null key drops the pair, but a null mapped value is still
			// kept.
			String key = deepLinkValueMapper.mapSectionKey(kvPair.getKey(), request.getRequestURI(), pathKeyValueList, params);
			if (key == null) {
				logger.debug("The section key {} was excluded from the mapping.", kvPair.getKey());
				continue;
			}
			Object value = deepLinkValueMapper.mapSectionValue(kvPair.getValue(), request.getRequestURI(), pathKeyValueList, params);
			// One small map per pair, rather than one shared map, keeps duplicate section keys and
			// their path order.
			Map<String, Object> mappedKvPair = new HashMap<String, Object>();
			mappedKvPair.put("key", key);
			mappedKvPair.put("value", value);
			mappedKeyValueList.add(mappedKvPair);
		}
		// The model receives the sanitizer's string, not the list itself.
		model.addAttribute("deepLinkSections", deepLinkSanitizer.sanitize(mappedKeyValueList));
		
		// Without query parameters the "deepLinkParameters" attribute is never set.
		if (params.size() > 0) {
			// UI will need to know the name-value pairs if they exist
			Map<String, Object> deepLinkParams = new HashMap<String, Object>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				String key = deepLinkValueMapper.mapQueryKey(param.getKey(), request.getRequestURI(), pathKeyValueList, params);
				Object value = deepLinkValueMapper.mapQueryValue(param.getValue(), request.getRequestURI(), pathKeyValueList, params);
				if (key != null) {
					// When two parameters map to the same key, only the later one in iteration
					// order remains.
					deepLinkParams.put(key, value);
				} else {
					logger.debug("Somehow there was a query parameter with a null key");
				}
			}
			model.addAttribute("deepLinkParameters", deepLinkSanitizer.sanitize(deepLinkParams));
		}
		return "index";
	}
}
