package br.com.callanix.liggapay.boleto

import br.com.callanix.liggapay.pay.CodigoDeBarrasLido

/** Stand-in payment screen: see CodigoDeBarrasLido. */
class PixBoleto : CodigoDeBarrasLido()
