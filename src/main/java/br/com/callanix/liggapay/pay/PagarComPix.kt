package br.com.callanix.liggapay.pay

/** Stand-in payment screen: see CodigoDeBarrasLido. */
class PagarComPix : CodigoDeBarrasLido()
